/*
 * Collects one network test run: the link state, the data network type, one ProbeResult per
 * TestTarget and a free-form source label. Every item starts as UNKNOWN. Items are filled in
 * through the setters, or by writing to the returned ProbeResult objects, whose fields are public.
 * isAllChecked tells whether every item has been filled, toString gives one summary line per item,
 * and getDetails joins each probe's full report for the support mail built in NetworkTestUi.
 */
package jp.quatenex.common.android.safefilter.model;

import java.io.Serializable;

/**
 * ネットワークテストの結果オブジェクト
 */
public final class NetworkTestResult implements Serializable {

    private LinkState linkState;
    private NetworkType networkType;

    private ProbeResult googleProbe;
    private ProbeResult naverProbe;
    private ProbeResult cafe1Probe;
    private ProbeResult cafe2Probe;
    private ProbeResult pick1Probe;
    private ProbeResult pick2Probe;

    /**
     * Label printed as the "From" line of toString; only the constructor sets it.
     */
    private String source;

    /**
     * The probes are created here, so their getters never return null and callers change these
     * same ProbeResult instances.
     */
    public NetworkTestResult(String source) {
        this.source = source;

        this.linkState = LinkState.UNKNOWN;
        this.networkType = NetworkType.UNKNOWN;

        this.googleProbe = new ProbeResult(TestTarget.GOOGLE);
        this.naverProbe = new ProbeResult(TestTarget.NAVER);
        this.cafe1Probe = new ProbeResult(TestTarget.CAFE1);
        this.cafe2Probe = new ProbeResult(TestTarget.CAFE2);
        this.pick1Probe = new ProbeResult(TestTarget.PICK1);
        this.pick2Probe = new ProbeResult(TestTarget.PICK2);
    }

    public final LinkState getLinkState() {
        return linkState;
    }

    public final void setLinkState(LinkState linkState) {
        this.linkState = linkState;
    }

    public final NetworkType getNetworkType() {
        return networkType;
    }

    public final void setNetworkType(NetworkType networkType) {
        this.networkType = networkType;
    }

    public final ProbeResult getGoogleProbe() {
        return googleProbe;
    }

    public final ProbeResult getNaverProbe() {
        return naverProbe;
    }

    public final ProbeResult getCafe1Probe() {
        return cafe1Probe;
    }

    public final ProbeResult getCafe2Probe() {
        return cafe2Probe;
    }

    public final ProbeResult getPick1Probe() {
        return pick1Probe;
    }

    public final ProbeResult getPick2Probe() {
        return pick2Probe;
    }

    /**
     * Any link state other than OK, UNKNOWN included, gives NETWORK_NG; a link that is OK gives
     * UNKNOWN, because this method decides nothing beyond the link.
     */
    public final NetworkStatus getStatus() {
        if (linkState != LinkState.OK) {
            return NetworkStatus.NETWORK_NG;
        } else {
            return NetworkStatus.UNKNOWN;
        }
    }

    /**
     * False as soon as the link state, the network type or any of the six probes is still UNKNOWN;
     * a NONE network type counts as checked.
     */
    public final boolean isAllChecked() {
        if (linkState == LinkState.UNKNOWN)
            return false;
        if (networkType == NetworkType.UNKNOWN)
            return false;
        if (googleProbe.isUnknown())
            return false;
        if (naverProbe.isUnknown())
            return false;
        if (cafe1Probe.isUnknown())
            return false;
        if (cafe2Probe.isUnknown())
            return false;
        if (pick1Probe.isUnknown())
            return false;
        if (pick2Probe.isUnknown())
            return false;

        return true;
    }

    @Override
    public final String toString() {
        // Each probe adds a line such as "CAFE1 : OK / 120ms", where the part after the colon
        // comes from ProbeResult.toString.
        StringBuilder buf = new StringBuilder();
        buf.append("[Network Test Result]\n");
        buf.append("Link state : ").append(linkState.name()).append("\n");
        buf.append("Data Network : ").append(networkType.name()).append("\n");
        buf.append(googleProbe.target.name()).append(" : ").append(googleProbe.toString()).append("\n");
        buf.append(naverProbe.target.name()).append(" : ").append(naverProbe.toString()).append("\n");
        buf.append(cafe1Probe.target.name()).append(" : ").append(cafe1Probe.toString()).append("\n");
        buf.append(cafe2Probe.target.name()).append(" : ").append(cafe2Probe.toString()).append("\n");
        buf.append(pick1Probe.target.name()).append(" : ").append(pick1Probe.toString()).append("\n");
        buf.append(pick2Probe.target.name()).append(" : ").append(pick2Probe.toString()).append("\n");
        buf.append("From : ").append(source).append("\n");

        return buf.toString();
    }

    public final String getDetails() {
        StringBuilder buf = new StringBuilder();
        // Probes are joined in the same order as in toString, and each report is followed by a
        // dashed separator line, the last one included.
        buf.append(googleProbe.getReport())
                .append("\n--------------\n")
                .append(naverProbe.getReport())
                .append("\n--------------\n")
                .append(cafe1Probe.getReport())
                .append("\n--------------\n")
                .append(cafe2Probe.getReport())
                .append("\n--------------\n")
                .append(pick1Probe.getReport())
                .append("\n--------------\n")
                .append(pick2Probe.getReport())
                .append("\n--------------\n");

        return buf.toString();
    }

}
