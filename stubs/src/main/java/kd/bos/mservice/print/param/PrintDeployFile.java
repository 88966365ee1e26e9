package kd.bos.mservice.print.param;

/**
 * Stand-in for the Kingdee print service's language file.
 */
public class PrintDeployFile {

    private String fileName;

    private String content;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
