/*
 * Contract for turning a JDBC ResultSet's column names and column values into string arrays; the
 * overloads add decimal formatting and date and number format patterns.
 */
package com.dranodex.smartcyclealarm.Helpers;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;

public interface ResultSetHelper {

    public String[] getColumnNames(ResultSet rs) throws SQLException;

    public String[] getColumnValues(ResultSet rs) throws SQLException, IOException;

    public String[] getColumnValues(ResultSet rs, boolean formatDecimal) throws SQLException, IOException;

    public String[] getColumnValues(ResultSet rs, boolean formatDecimal, String dateFormat, String numberFormat) throws SQLException, IOException;

}
