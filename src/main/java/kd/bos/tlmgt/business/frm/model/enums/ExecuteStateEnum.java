/*
 * Fixed outcome codes for an execution, each pairing a four-digit code string with an English
 * description.
 */
package kd.bos.tlmgt.business.frm.model.enums;

public enum ExecuteStateEnum {
    /**
     * Codes are Strings, so leading zeros survive: SUCCESS keeps "0000", which as an int would be
     * 0. Declaration order does not follow code order (SCOPE_FAIL 2001 comes before
     * BUILDFILE_ISEMPTY 1007), so ordinal() cannot stand in for the code.
     */
    SUCCESS("0000", "Execution successful."),
    PROCESSOR_ISNULL("1003", "Processor is not founded."),
    BIZAPP_ISNULL("1004", "Bizapp number is wrong."),
    BIZCLOUD_ISNULL("1006", "Bizcloud number is wrong."),
    SCOPE_FAIL("2001", "Execution scope failed"),
    BUILDFILE_ISEMPTY("1007", "BuildFile is empty."),
    FAIL("9999", "Execution failed");

    private final String code;
    private final String description;

    ExecuteStateEnum(String code, String description) {
        this.code = code;
        this.description = description;
    }

    public String getCode() {
        return code;
    }
    public String getDescription() {
        return description;
    }
}
