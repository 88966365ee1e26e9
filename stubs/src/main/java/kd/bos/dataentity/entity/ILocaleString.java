package kd.bos.dataentity.entity;

import java.util.Map;

/**
 * Stand-in for the Kingdee platform's multi-language text: language -> text.
 */
public interface ILocaleString extends Map<String, String> {
}
