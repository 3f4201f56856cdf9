/*
 * Role data report callback with separate success and error methods, each given a message holder.
 */
package com.raldeto.maiysdk.interfaces;

/**
 * 角色上报回调
 */
public interface OnReportedDataListener {
    void reporteSuccess(ReportedDataCallback back);

    void reporteError(ReporteErrorMsg msg);
}
