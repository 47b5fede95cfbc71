package jp.quatenex.gallery.android.helper;

public enum ProcessType {

    MAIN(":gallery"),
    UNKNOWN("");

    String name;

    ProcessType(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    /**
     * Exact, case-sensitive match on the whole process name, unlike the substring match used when
     * killing. Any name with no match gives UNKNOWN.
     */
    static ProcessType getProcessType(String processName) {
        for (ProcessType processType : ProcessType.values()) {
            if (processType.name.equals(processName)) {
                return processType;
            }
        }
        return ProcessType.UNKNOWN;
    }
}
