/*
 * Maps gender codes, given as int 0/1 or string "0"/"1", to boolean tests and to the pronouns 他/她.
 * It can also return the opposite gender.
 */
package com.talreren.common.utils;

public class GenderUtils {
    public static final int MALE = 0;
    public static final int FEMALE = 1;
    public static final String MALE_STRING = "0";
    public static final String FEMALE_STRING = "1";
    public static final String HE = "他";
    public static final String SHE = "她";

    /**
     * 工具类不允许实例化
     */
    private GenderUtils() {

    }

    public static boolean isMale(String gender) {
        return MALE_STRING.equals(gender);
    }

    public static boolean isFemale(String gender) {
        return FEMALE_STRING.equals(gender);
    }

    /**
     * 返回"他"或者"她"
     *
     * @param gender
     * @return
     */
    public static String getGender(int gender) {
        // Any code other than female, including unknown ints, yields HE.
        return isFemale(gender) ? SHE : HE;
    }

    /**
     * 返回"他"或者"她"
     *
     * @return
     */
    public static String getGender(String gender) {
        // Any string other than "1", including null, yields HE.
        return isFemale(gender) ? SHE : HE;
    }

    /**
     * 获取对象的性别值，与自身性别相反
     */
    public static int getObjectGender(int gender) {
        // Returns the opposite code. Anything not FEMALE, even an invalid code, maps to FEMALE.
        if (isFemale(gender)) {
            return MALE;
        }
        return FEMALE;
    }

    /**
     * 获取对象的性别
     *
     * @return 与{@link #getGender(int)} 是相反的
     */
    public static String getObjectGenderStr(int selfGender) {
        // Returns the pronoun for the opposite gender: a female self gives HE, and any other code
        // gives SHE.
        return isFemale(selfGender) ? HE : SHE;
    }

    public static boolean isMale(int gender) {
        return gender == MALE;
    }

    public static boolean isFemale(int gender) {
        return gender == FEMALE;
    }
}
