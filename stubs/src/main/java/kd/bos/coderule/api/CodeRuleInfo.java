package kd.bos.coderule.api;

/**
 * Stand-in for the Kingdee platform's code rule: one rule, numbers from one sequence.
 */
public class CodeRuleInfo {
}
