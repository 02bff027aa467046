package com.cylalix.smartpos.tysmartposapi.modules.pos.logcat;

import java.util.ArrayList;
import java.util.List;

/**
 * Which log lines to capture: tags with their lowest priority (V, D, I, W, E, F), the rest
 * silenced; with no tag, every line at the default priority or above.
 */
public class LogcatFilter {

    private final List<String> specs = new ArrayList<>();
    private String defaultPriority = "V";

    public LogcatFilter addTag(String tag, String priority) {
        specs.add(tag + ":" + priority);
        return this;
    }

    public LogcatFilter setDefaultPriority(String priority) {
        defaultPriority = priority;
        return this;
    }

    /**
     * logcat's filter arguments, e.g. "PosTerminal:D *:S".
     */
    public List<String> toArgs() {
        List<String> args = new ArrayList<>(specs);
        args.add("*:" + (specs.isEmpty() ? defaultPriority : "S"));
        return args;
    }
}
