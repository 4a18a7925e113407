/*
 * Lists the file extensions accepted for recognition: every type, or the three image types only.
 */
package kd.ai.cvp.common;

/**
 * @description: 组合识别器常量
 */
public class ClsCommon {
    public static class ViewParam {
        public static final String[] FILE_ALL_TYPE = {"jpg", "jpeg", "png", "pdf"};
        public static final String[] FILE_IMAGE_TYPE = {"jpg", "jpeg", "png"};
    }
}
