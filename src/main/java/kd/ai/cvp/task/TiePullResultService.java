/*
 * Pulls the finished extraction results for the current user from the algorithm server and stores
 * each one as a cvp_tie_result record holding its task id and result text. All records are saved
 * in one batch.
 */
package kd.ai.cvp.task;

import java.util.Map;

import kd.ai.algo.AlgoServer;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * @description: 拉取信息提取结果
 */
public class TiePullResultService {
    private static final Log logger = LogFactory.getLog(TiePullResultService.class);

    public static void syncPullTieResult(RequestContext rc) {
        // Map from task id to result text.
        Map<String, String> results = AlgoServer.pull(rc.getCurrUserId());
        DynamicObject[] objects = results.entrySet().stream().map(result -> {
            DynamicObject object = ORM.create().newDynamicObject("cvp_tie_result");
            object.set("taskid", result.getKey());
            object.set("result", result.getValue());
            return object;
        }).toArray(DynamicObject[]::new);
        // An empty map saves an empty array, and the log then reports zero records.
        SaveServiceHelper.save(objects);
        logger.info("拉取提取结果{}条，traceId:{}", objects.length, rc.getTraceId());
    }
}
