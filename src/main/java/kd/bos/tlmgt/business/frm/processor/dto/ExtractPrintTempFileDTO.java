/*
 * A mutable holder of four strings for one print-template file: form id, file code, file number
 * and file name. Each has a plain getter and setter with no checks, so every field stays null
 * until it is set.
 */
package kd.bos.tlmgt.business.frm.processor.dto;

public class ExtractPrintTempFileDTO {

    private String formId;

    private String fileCode;

    private String fileNumber;

    private String fileName;

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getFileCode() {
        return fileCode;
    }

    public void setFileCode(String fileCode) {
        this.fileCode = fileCode;
    }

    public String getFileNumber() {
        return fileNumber;
    }

    public void setFileNumber(String fileNumber) {
        this.fileNumber = fileNumber;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
