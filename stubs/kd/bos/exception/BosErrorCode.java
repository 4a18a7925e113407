// Stand-in: the platform's file error codes.
package kd.bos.exception;

public class BosErrorCode {
    public static final ErrorCode downloadFailed = new ErrorCode("downloadFailed", "下载文件失败");
    public static final ErrorCode fileIsExistFailed = new ErrorCode("fileIsExistFailed", "文件不存在");
}
