/*
 * Fetches the video category list on a pool thread and builds a VideoTypeAdapter on the UI thread.
 * It marks the category whose id is stored in ShareUtils. A tap marks the row, stores its id and
 * name in ShareUtils, returns result 123 with "type" and "id", and closes with a custom exit
 * animation. A failed or empty reply only shows a toast, or nothing at all, and leaves the list
 * empty.
 */
package com.evlazo.conference.camera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.evlazo.conference.R;
import com.evlazo.conference.activity.BaseActivity;
import com.evlazo.conference.adapter.VideoTypeAdapter;
import com.evlazo.conference.bean.VideoTypeBean;
import com.evlazo.conference.utils.DataUtils;
import com.evlazo.conference.utils.HttpUrls;
import com.evlazo.conference.utils.MyOkhttp;
import com.evlazo.conference.utils.ShareUtils;
import com.evlazo.conference.utils.ThreadPoolManager;
import com.evlazo.conference.utils.ToastUtils;
import com.evlazo.conference.utils.Urls;

import java.util.List;

import okhttp3.FormBody;

/**
 * 选择分类：视频分类列表，选中一项即回 123，带 "type"（名称）与 "id"（categoryId）。
 * The choice is remembered in ShareUtils and marked the next time the list opens.
 */
public class AddTypeActivity extends BaseActivity {

    private RecyclerView rvMain;
    /**
     * Created only inside a successful reply, so the click listener is attached there too; it
     * stays null until then.
     */
    private VideoTypeAdapter videoTypeAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_type_layout);
        setTitle("选择分类");
        rvMain = (RecyclerView) findViewById(R.id.rv_main);
        rvMain.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        getData();
    }

    private void getData() {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Sends only the common form fields from HttpUrls, with no request-specific
                // parameters.
                FormBody.Builder build = HttpUrls.getBuild();
                final String post = MyOkhttp.post(Urls.videoType, build.build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String data, String msg) {
                                VideoTypeBean videoTypeBean = new Gson().fromJson(data, VideoTypeBean.class);
                                // If any level of the reply is missing, no adapter is set, so the
                                // screen stays blank without a toast.
                                if (videoTypeBean != null && videoTypeBean.data != null && videoTypeBean.data.list != null) {
                                    final List<VideoTypeBean.DataBean.ListBean> list = videoTypeBean.data.list;
                                    videoTypeAdapter = new VideoTypeAdapter(list);
                                    // 标记上次选择的分类
                                    String typeId = ShareUtils.getVideoTypeId();
                                    // Compares the stored id with each categoryId as text; for
                                    // example, a stored "7" matches categoryId 7. Every match
                                    // calls notifyPos.
                                    for (int i = 0; i < list.size(); i++) {
                                        if (typeId.equals(list.get(i).categoryId + "")) {
                                            videoTypeAdapter.notifyPos(i);
                                        }
                                    }
                                    // The adapter is attached after the marking, so the first draw
                                    // already shows the previous choice.
                                    rvMain.setAdapter(videoTypeAdapter);
                                    videoTypeAdapter.setOnClickListener(new VideoTypeAdapter.OnClickListener() {
                                        @Override
                                        public void click(View v) {
                                            // Returns -1 (NO_POSITION) for a view that is no
                                            // longer bound to an item, which is why the negative
                                            // case is skipped.
                                            int position = rvMain.getChildAdapterPosition(v);
                                            if (position < 0) {
                                                return;
                                            }
                                            videoTypeAdapter.notifyPos(position);
                                            VideoTypeBean.DataBean.ListBean listBean = list.get(position);
                                            // Saved before returning, so the next time this screen
                                            // opens, the loop above marks this category.
                                            ShareUtils.setVideoTypeId(listBean.categoryId + "");
                                            ShareUtils.setVideoTypeName(listBean.name);
                                            // The caller checks for result code 123; the id goes
                                            // back as text, not as a number.
                                            setResult(123, new Intent().putExtra("type", listBean.name).putExtra("id", listBean.categoryId + ""));
                                            finish();
                                        }
                                    });
                                }
                            }

                            @Override
                            public void fail(String msg) {
                                ToastUtils.toast(msg);
                            }

                            @Override
                            public void nul() {
                                ToastUtils.toast("获取信息失败");
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Must come after super.finish so that it replaces the default exit transition.
        overridePendingTransition(R.anim.login_out, R.anim.login_finish_out);
    }
}
