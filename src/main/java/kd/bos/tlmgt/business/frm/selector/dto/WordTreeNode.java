/*
 * A node in a tree built from id and parent-id pairs. The id, parent id and data are fixed at
 * construction. Children grow through addChild, and getChildren returns that same list, so callers
 * can change it directly.
 */
package kd.bos.tlmgt.business.frm.selector.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * 词条类型树节点
 */
public class WordTreeNode {

    private final long id;

    private final long parentId;

    /**
     * 词条类型编码
     */
    private final String data;

    private final List<WordTreeNode> children = new ArrayList<>(16);

    public WordTreeNode(long id, long parentId, String data) {
        this.id = id;
        this.parentId = parentId;
        this.data = data;
    }

    /**
     * Boxes the primitive on each call, so compare two results with equals: == on Long objects
     * compares references once values leave the small cached range.
     */
    public Long getId() {
        return id;
    }

    public Long getParentId() {
        return parentId;
    }

    public String getData() {
        return data;
    }

    public List<WordTreeNode> getChildren() {
        return children;
    }

    public void addChild(WordTreeNode child) {
        children.add(child);
    }
}
