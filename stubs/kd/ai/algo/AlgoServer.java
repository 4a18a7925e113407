// Stand-in for the algorithm server (classification and information extraction): it computes from its input.
// Classify: the first template published for the classifier whose number occurs in the file.
// Extract: each field's value is the text after "field:" or "field：" on a line of the document.
package kd.ai.algo;

import com.alibaba.fastjson.JSON;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AlgoServer {
    private static final Map<String, List<String>> PUBLISHED = new ConcurrentHashMap<>();
    /** Finished extraction tasks: task id -> user id and result. */
    private static final Map<String, Object[]> TASKS = new ConcurrentHashMap<>();

    /** Host side: publishes a classifier with its templates. */
    public static void publish(String classifierNumber, List<String> templateNumbers) {
        PUBLISHED.put(classifierNumber, templateNumbers);
    }

    public static String classify(String classifierNumber, byte[] file) {
        String text = new String(file, StandardCharsets.UTF_8);
        return PUBLISHED.getOrDefault(classifierNumber, Collections.emptyList()).stream()
                .filter(text::contains).findFirst().orElse(null);
    }

    /** Submits a document; the task is finished at once. Returns its id. */
    public static String submit(long userId, byte[] document, List<String> fields) {
        String[] lines = new String(document, StandardCharsets.UTF_8).split("\\R");
        Map<String, String> result = new LinkedHashMap<>();
        for (String field : fields) {
            result.put(field, "");
            for (String line : lines) {
                int at = Math.max(line.indexOf(field + ":"), line.indexOf(field + "："));
                if (at >= 0) {
                    result.put(field, line.substring(at + field.length() + 1).trim());
                    break;
                }
            }
        }
        String taskId = UUID.randomUUID().toString().replace("-", "");
        TASKS.put(taskId, new Object[]{userId, JSON.toJSONString(result)});
        return taskId;
    }

    /** The user's finished tasks, task id -> result JSON; each is pulled once. */
    public static Map<String, String> pull(long userId) {
        Map<String, String> results = new LinkedHashMap<>();
        TASKS.forEach((taskId, task) -> {
            if (task[0].equals(userId) && TASKS.remove(taskId) != null) {
                results.put(taskId, (String) task[1]);
            }
        });
        return results;
    }

    public static boolean cancel(String taskId) {
        return TASKS.remove(taskId) != null;
    }

    /** Host side: whether a task is still held. */
    public static boolean hasTask(String taskId) {
        return TASKS.containsKey(taskId);
    }
}
