/*
 * Holds festival entries in three maps, S, L and W, each keyed by string to lists of
 * FestivalDataInterior, and filled through setters. Each entry carries the strings V, P, Y, L and
 * K plus classification flags for festival, solar term, shujiu, Buddhist and foreign festival. It
 * derives two strings from them: getShowData picks L when it is non-empty and V otherwise, and
 * getProcessData joins the same choice, the letter "P" and the P field. toString on the outer
 * class prints the three maps through the entries' own toString.
 */
package com.pelnemex.lifehelper.entity;

import java.util.List;
import java.util.Map;

public class FestivalData {

        private Map<String, List<FestivalDataInterior>> S;
        private Map<String, List<FestivalDataInterior>> L;
        private Map<String, List<FestivalDataInterior>> W;

        public Map<String, List<FestivalDataInterior>> getS() {
            return S;
        }

        public void setS(Map<String, List<FestivalDataInterior>> s) {
            this.S = s;
        }

        public Map<String, List<FestivalDataInterior>> getL() {
            return L;
        }

        public void setL(Map<String, List<FestivalDataInterior>> l) {
            this.L = l;
        }

        public Map<String, List<FestivalDataInterior>> getW() {
            return W;
        }

        public void setW(Map<String, List<FestivalDataInterior>> w) {
            this.W = w;
        }

        /**
         * Static nested class, so entries can be created without an enclosing FestivalData
         * instance.
         */
        public static class FestivalDataInterior {

            private boolean IsL;
            private String V;
            private String P;
            private String Y;
            /**
             * This String L is separate from the outer map named L; getL here returns text, not a
             * map.
             */
            private String L;
            private String K;

            private boolean isFestival; //是否是节日
            private String  holiday2; //假期
            private String  shuJiu; //数九
            private boolean isShujiu; //是否是数九
            private boolean isSolarTerms; //是否是节气
            private boolean isBuddhism; //中国佛教节日
            private boolean isForeignFestival;

            public void setIsForeignFestival(boolean isForeignFestival) {//设置一个外国节日
                this.isForeignFestival = isForeignFestival;
            }

            /**
             * Reads the flag set by setIsForeignFestival; callers must use this exact method name.
             */
            public boolean geIsForeignFestival() {
                return isForeignFestival;
            }

            public void setisBuddhism(boolean isBuddhism) {
                this.isBuddhism = isBuddhism;
            }

            public boolean getisBuddhism() {
                return isBuddhism;
            }

            public void setIsShujiu(boolean isShujiu) {
                this.isShujiu = isShujiu;
            }

            public boolean getIsShujiu() {
                return isShujiu;
            }

            public void setIsSolarTerms(boolean isSolarTerms) {
                this.isSolarTerms = isSolarTerms;
            }

            public boolean getIsSolarTerms() {
                return isSolarTerms;
            }

            public void setIsFestival(boolean isFestival) {
                this.isFestival = isFestival;
            }

            public boolean getIsFestival() {
                return isFestival;
            }

            public void setHoliday2(String holiday2) {
                this.holiday2 = holiday2;
            }

            public String getHoliday2() {
                return holiday2;
            }

            public void setShuJiu(String shuJiu) {
                this.shuJiu = shuJiu;
            }

            public String getShuJiu() {
                return shuJiu;
            }

            public boolean getIsL() {
                return IsL;
            }

            public void setIsL(boolean isL) {
                IsL = isL;
            }

            public String getV() {
                return V;
            }

            public void setV(String v) {
                V = v;
            }

            public String getP() {
                return P;
            }

            public void setP(String p) {
                P = p;
            }

            public String getY() {
                return Y;
            }

            public void setY(String y) {
                Y = y;
            }

            public String getL() {
                return L;
            }

            public void setL(String l) {
                L = l;
            }

            public String getK() {
                return K;
            }

            public void setK(String k) {
                K = k;
            }

            /**
             * A null or empty L falls back to V, which may itself be null; for example L = "", V =
             * "x" returns "x".
             */
            public String getShowData() {
                String showData = "";
                String l = getL();
                String v = getV();

                if (l != null && l.length() > 0) {
                    showData = l;
                } else {
                    showData = v;
                }
                return showData;
            }

            /**
             * Uses the same L-over-V choice as getShowData, then appends "P" and getP(). For
             * example L = null, V = "a", P = "b" gives "aPb"; a null P gives "aPnull", and null L
             * and V give "nullP" plus P.
             */
            public String getProcessData() {
                String processData = "";

                String l = getL();
                String v = getV();
                // Treats null and "" alike, just as the length check in getShowData does.
                if (l == null || "".equals(l)) { // 农历为空
                    processData = v + "P" + getP();
                } else {
                    processData = l + "P" + getP();
                }
                return processData;
            }

            @Override
            public String toString() {
                // Prints only the five string fields; IsL and the classification flags are left
                // out.
                return "FestivalDataInterior{" + "V='" + V + '\'' + ", P='" + P + '\'' + ", Y='" + Y + '\'' + ", L" +
                        "='" + L + '\'' + ", K='" + K + '\'' + '}';
            }
        }

        @Override
        public String toString() {
            return "FestivalData{" + "S=" + S + ", L=" + L + ", W=" + W + '}';
        }
    }
