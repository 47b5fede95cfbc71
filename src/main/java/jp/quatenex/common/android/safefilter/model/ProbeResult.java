/*
 * Mutable result of probing one TestTarget: its link state, the elapsed time in milliseconds, and
 * optional exception text, response header and body. It is rendered either as a short status or as
 * a full report.
 */
package jp.quatenex.common.android.safefilter.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 通信テスト対象URLの接続テスト結果
 */
public final class ProbeResult implements Serializable {
    public final TestTarget target;
    public LinkState state;
    public long elapsedMs;
    public String exceptionText;
    /**
     * header and body start as null; getReport treats null and empty alike and leaves out that
     * section.
     */
    public String header;
    public String body;

    public ProbeResult(TestTarget target) {
        this.target = target;
        this.state = LinkState.UNKNOWN;
        this.elapsedMs = 0;
        this.exceptionText = "";
    }

    public final boolean isUnknown() {
        return state == LinkState.UNKNOWN;
    }

    @Override
    public final String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append(state.name()).append(" / ").append(String.valueOf(elapsedMs)).append("ms");

        return buf.toString();
    }

    public final String getReport() {
        StringBuilder buf = new StringBuilder();
        // The first line looks like "PICK1 / NG / 3000ms"; the exception, header and body sections
        // follow in that order when they are present.
        buf.append(target.name()).append(" / ").append(state.name()).append(" / ").append(String.valueOf(elapsedMs)).append("ms\n");

        if (!TextUtils.isEmpty(exceptionText)) {
            buf.append("\n//Exception//\n").append(exceptionText);
        }

        if (!TextUtils.isEmpty(header)) {
            buf.append("\n//Header//\n").append(header);
        }

        if (!TextUtils.isEmpty(body)) {
            buf.append("\n//Body//\n").append(body);
        }

        return buf.toString();
    }

}
