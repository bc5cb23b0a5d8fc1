package com.obmelio.jp.musicplayer.player.equalizer;

import android.support.annotation.Nullable;

/**
 * Holds a preset's id, name and detail, tied to the FeaturedEqDownloader that owns it.
 */
class EqPreset {
    final FeaturedEqDownloader owner;
    private int id = 0;
    String name = "";
    private String detail = "";

    public EqPreset(FeaturedEqDownloader owner, int id, int index, String name, String detail) {
        this.owner = owner;
        this.id = id;
        this.name = name;
        this.detail = detail;
    }

    public int getId(){
        return id;
    }
    @Nullable
    public String getName(){
        return name;
    }
    public String getDetail(){
        return detail;
    }
}
