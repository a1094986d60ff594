/*
 * Offers categories grouped by gender. data holds one DataBean per gender, and each DataBean holds
 * CatsBean entries that pair a display name with a majorCate value. maxSelect only carries the
 * limit; enforcing it is left to the code that uses this object.
 */
package com.sollalix.zhuishushenqi.model;

import java.util.ArrayList;

/** Categories offered on the preference screen, grouped by gender, with the most one may pick. */
public class RecommendUserPreference extends TokenCode {
    private int maxSelect;
    private ArrayList<DataBean> data;

    public int getMaxSelect() {
        return maxSelect;
    }

    public ArrayList<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String gender;
        private ArrayList<CatsBean> cats;

        public String getGender() {
            return gender;
        }

        public ArrayList<CatsBean> getCats() {
            return cats;
        }

        public static class CatsBean {
            private String name;
            private String majorCate;

            public String getName() {
                return name;
            }

            public String getMajorCate() {
                return majorCate;
            }
        }
    }
}
