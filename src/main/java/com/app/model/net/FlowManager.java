package com.app.model.net;

import com.app.util.MLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the traffic counters of the app's channels and writes them to the log.
 */
public class FlowManager {
    private static final FlowManager instance = new FlowManager();
    private final List<Flow> flows = new ArrayList<>();

    public static FlowManager instance() {
        return instance;
    }

    /**
     * Each call adds a new counter, even for a name already used; none is removed here.
     */
    public synchronized Flow newFlow(String name) {
        Flow flow = new Flow(name);
        flows.add(flow);
        return flow;
    }

    public synchronized void saveToLog() {
        for (Flow flow : flows) {
            MLog.i("flow", flow.name + " up:" + flow.upBytes + " down:" + flow.downBytes);
        }
    }
}
