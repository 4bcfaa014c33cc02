/*
 * Holds the text of almanac fields for one day as plain strings, each set and read separately
 * through its own getter and setter. No field is derived from another and nothing checks the
 * values, so an unset field stays null. toString joins all eleven fields into one line for logging
 * or debugging.
 */
package com.pelnemex.lifehelper.calendar;

/**
 * 黄历
 */
public class HuangLi {
    /**
     * 宜
     */
    private String yi;
    /**
     * 忌
     */
    private String ji;
    /**
     * 彭祖百忌
     */
    private String pzbj;
    /**
     * 吉神宜趋
     */
    private String jsyq;

    /**
     * Returns null until setYi is called; every other getter here behaves the same way.
     */
    public String getYi() {
        return yi;
    }

    public void setYi(String yi) {
        this.yi = yi;
    }

    public String getJi() {
        return ji;
    }

    public void setJi(String ji) {
        this.ji = ji;
    }

    public String getPzbj() {
        return pzbj;
    }

    public void setPzbj(String pzbj) {
        this.pzbj = pzbj;
    }

    public String getJsyq() {
        return jsyq;
    }

    public void setJsyq(String jsyq) {
        this.jsyq = jsyq;
    }

    /**
     * The fields behind this and the following accessors are declared below toString; Java lets
     * methods use fields declared later in the class.
     */
    public String getXsyj() {
        return xsyj;
    }

    public void setXsyj(String xsyj) {
        this.xsyj = xsyj;
    }

    public String getWx() {
        return wx;
    }

    public void setWx(String wx) {
        this.wx = wx;
    }

    public String getCs() {
        return cs;
    }

    public void setCs(String cs) {
        this.cs = cs;
    }

    public String getZhishen() {
        return zhishen;
    }

    public void setZhishen(String zhishen) {
        this.zhishen = zhishen;
    }

    public String getJianchu() {
        return jianchu;
    }

    public void setJianchu(String jianchu) {
        this.jianchu = jianchu;
    }

    public String getStars28() {
        return stars28;
    }

    public void setStars28(String stars28) {
        this.stars28 = stars28;
    }

    public String getTaishen() {
        return taishen;
    }

    public void setTaishen(String taishen) {
        this.taishen = taishen;
    }

    @Override
    public String toString() {
        // String concatenation turns a null field into the text null, so an unset field shows as
        // 'null' inside its quotes.
        return "HuangLi{" +
                "yi='" + yi + '\'' +
                ", ji='" + ji + '\'' +
                ", pzbj='" + pzbj + '\'' +
                ", jsyq='" + jsyq + '\'' +
                ", xsyj='" + xsyj + '\'' +
                ", wx='" + wx + '\'' +
                ", cs='" + cs + '\'' +
                ", zhishen='" + zhishen + '\'' +
                ", jianchu='" + jianchu + '\'' +
                ", stars28='" + stars28 + '\'' +
                ", taishen='" + taishen + '\'' +
                '}';
    }

    /**
     * 宜忌-协神宜忌
     */
    private String xsyj;
    /**
     * 五行
     */
    private String wx;
    /**
     * 冲（cchong）：
     * 冲属龙（己巳）煞东
     */
    private String cs;

    /**
     *  值神
     */
    private String  zhishen;

    /**
     * 建除
     */
    private String jianchu;


    /**
     * 28星宿
     */
    private String  stars28;


    /**
     * 太神
     */
    private String  taishen;

}
