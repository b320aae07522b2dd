package com.evlazo.conference.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One row of the area table: a province (parentId 0), a city (parentId = its province's id) or a
 * county (parentId = its city's id). The table comes prebuilt in res/raw/area.
 */
@Entity
public class Provice {
    @Id
    private Long id;
    private String name;
    private int parentId;

    public Provice(Long id, String name, int parentId) {
        this.id = id;
        this.name = name;
        this.parentId = parentId;
    }

    public Provice() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getParentId() {
        return this.parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }
}
