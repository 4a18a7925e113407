/*
 * Cancels an algorithm-server task on a separate thread and logs the outcome with the caller's
 * trace id.
 */
package kd.ai.cvp.task;

import kd.ai.algo.AlgoServer;
import kd.ai.cvp.common.Enum.VisualTypeEnum;
import kd.bos.context.RequestContext;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.StringUtils;

/**
 * @description: 取消识别任务
 */
public class TdaCancelTaskService {
    private static final Log logger = LogFactory.getLog(TdaCancelTaskService.class);

    public static void asyncCancelTdaTask(RequestContext rc, String taskId, VisualTypeEnum type) {
        // A null or empty task id is only logged; no thread is started.
        if (StringUtils.isEmpty(taskId)) {
            logger.info("{}无待取消的任务，traceId:{}", type, rc.getTraceId());
            return;
        }
        // A new thread is started on each call and the cancel result is only logged, so the caller
        // returns before the task is gone; the forms test polls for up to two seconds.
        new Thread(() -> logger.info("取消{}任务{}：{}，traceId:{}", type, taskId, AlgoServer.cancel(taskId), rc.getTraceId())).start();
    }
}
