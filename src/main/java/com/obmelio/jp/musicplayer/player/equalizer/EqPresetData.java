package com.obmelio.jp.musicplayer.player.equalizer;

import java.util.List;

/**
 * Plain holder. Every field starts null, so an unset value can be told apart from zero, false or
 * empty.
 */
public class EqPresetData {

    public  String eqId = null;
    public  String presetName = null;
    public 	Integer numPoints = null;
    public	List<List<Float>> points = null;
    public 	String offsetGain = null;

    public String filePath = null;

    public	Integer eqType = null;

    public	String      author = null;    /* Preset作者 */
    public	String      category = null;
    public	String      comment  = null;  /* プリセットの説明 */

    public String directoryPath = null;

    /*! HTML説明文言対応言語の有無（en）*/
    public Boolean htmlEn = null;
    /*! HTML説明文言対応言語の有無（ja）*/
    public Boolean htmlJa = null;
    /*! HTML説明文言対応言語の有無（zh-Hans）*/
    public Boolean htmlZhHans = null;
    /*! HTML説明文言対応言語の有無（zh-Hant）*/
    public Boolean htmlZhHant = null;
    /*! HTML説明文言対応言語の有無（de）*/
    public Boolean htmlDe = null;
    /*! HTML説明文言対応言語の有無（fr）*/
    public Boolean htmlFr = null;

    public 	Integer displayNo = null;

    public Boolean selected = null;

    public String getPresetId() {
        return eqId;
    }

    public String getPresetName() {
        return presetName;
    }

    public String getArtistName() {
        return author;
    }

    /**
     * The display number; an unnumbered preset counts as 0.
     */
    public int getSortOrder() {
        return (displayNo == null) ? 0 : displayNo;
    }

    /**
     * The curve's points, each a frequency in Hz and a gain in dB.
     */
    public List<List<Float>> getCurvePoints() {
        return points;
    }

    /**
     * Where the frequency lies across the curve, on a scale of octaves: 0 at maxHz / 2^octaves, 1
     * at maxHz.
     */
    public float toFrequencyRatio(float hz, float maxHz, int octaves) {
        return 1.0f + (float) (Math.log(hz / maxHz) / Math.log(2.0)) / octaves;
    }

    /**
     * Where the gain lies down the curve: 0 at +maxdB, 1 at -maxdB.
     */
    public float toGainRatio(float dB, float maxdB) {
        return (maxdB - dB) / (2.0f * maxdB);
    }
}
