/*
 * Shows either a user agreement or a privacy statement as plain text, chosen by the boolean "por"
 * intent extra. onCreateBody reads that flag, sets the title and then fills the single text view
 * from Contast.
 */
package com.evlazo.conference.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import cn.leo.magic.screen.ScreenAspect;

import com.evlazo.conference.R;
import com.evlazo.conference.utils.Contast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class AppTextActivity extends BaseActivity {
  private static JoinPoint.StaticPart ajc$tjp_0;
  
  /**
   * True selects the user agreement (Contast.por, title 用户协议); false or a missing extra selects
   * the privacy statement (Contast.pri, title 隐私权声明).
   */
  private boolean por;
  
  private TextView tvText;
  
  static  {
    ajc$preClinit();
  }
  
  private static void ajc$preClinit() {
    Factory factory = new Factory("AppTextActivity.java", AppTextActivity.class);
    ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.evlazo.conference.activity.AppTextActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 16);
  }
  
  /**
   * por must be read before initView, because initView picks the text from it.
   */
  static final void onCreateBody(AppTextActivity activity, Bundle bundle, JoinPoint joinPoint) {
    activity.super$onCreate(bundle);
    activity.setContentView(R.layout.app_text_layout);
    activity.por = activity.getIntent().getBooleanExtra("por", false);
    activity.setTitle(activity.por ? "用户协议" : "隐私权声明");
    activity.initView();
  }
  
  private void initView() {
    this.tvText = (TextView)findViewById(R.id.tv_text);
    TextView textView = this.tvText;
    String text = Contast.pri;
    if (this.por)
      text = Contast.por; 
    textView.setText(text);
  }
  
  // onCreate 交由 ScreenAspect 环绕执行，实际逻辑在 onCreateBody 中
  protected void onCreate(@Nullable Bundle bundle) {
    try {
      // The state array order must match the casts in AppTextOnCreateClosure.run.
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, bundle);
      ScreenAspect screenAspect = ScreenAspect.aspectOf();
      Object[] state = { this, bundle, joinPoint };
      // The setup runs only when the aspect's around advice invokes the closure; any Throwable it
      // raises passes through rethrow$ unchanged.
      screenAspect.around(new AppTextOnCreateClosure(state).linkClosureAndJoinPoint(69648));
    } catch (Throwable throwable) {
      throw rethrow$(throwable);
    }
  }
  
  /**
   * Rethrows any Throwable without declaring it and never returns.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
    throw (T) thrown;
  }
  
  /**
   * Lets the static onCreateBody call the superclass onCreate.
   */
  private void super$onCreate(Bundle bundle) {
    super.onCreate(bundle);
  }
}
