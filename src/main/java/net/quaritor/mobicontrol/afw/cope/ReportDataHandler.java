/*
 * Callback contract that receives report data as an id, a zip file name and the bytes.
 */
package net.quaritor.mobicontrol.afw.cope;

public interface ReportDataHandler {
    void handleData(String guid, String zipFileName, byte[] buffer);
}
