package net.quaritor.mobicontrol.appcontrol.appinfo;

/**
 * A running application with its CPU (percent) and memory (kB) use.
 */
public class RunningApplicationInfo {
    private final String packageName;
    private final String appName;
    private final ResourcesUsageInfo resourcesUsageInfo;

    public RunningApplicationInfo(final String packageName, final String appName, final ResourcesUsageInfo resourcesUsageInfo) {
        this.packageName = packageName;
        this.appName = appName;
        this.resourcesUsageInfo = resourcesUsageInfo;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public ResourcesUsageInfo getResourcesUsageInfo() {
        return resourcesUsageInfo;
    }

    /**
     * CPU use in percent and memory use in kB.
     */
    public static class ResourcesUsageInfo {
        private final double cpuUsage;
        private final long ramUsage;

        public ResourcesUsageInfo(final double cpuUsage, final long ramUsage) {
            this.cpuUsage = cpuUsage;
            this.ramUsage = ramUsage;
        }

        public double getCpuUsage() {
            return cpuUsage;
        }

        public long getRamUsage() {
            return ramUsage;
        }
    }
}
