package kd.bos.coderule.api;

/**
 * Stand-in for the Kingdee platform's code rule: numbers of one entity.
 */
public class CodeRuleInfo {

    private final String entityNumber;

    public CodeRuleInfo(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    public String getEntityNumber() {
        return entityNumber;
    }
}
