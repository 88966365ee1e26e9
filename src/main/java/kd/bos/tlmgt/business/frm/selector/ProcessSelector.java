/*
 * Picks and instantiates the processor class for an execution request by scoring each enabled row
 * of tlmgt_frm_config against it. select turns each row into a ResourceScope, and
 * computeMatchDegree compares file type, domain, module, resource pattern, word type and data type
 * in turn. Each matching criterion adds a weight read from tlmgt_frm_match, and any mismatch gives
 * -1. Word types are compared through a tree rebuilt from tlmgt_wordtype under a virtual root with
 * id 1. The class name with the highest non-negative score is then created by reflection.
 */
package kd.bos.tlmgt.business.frm.selector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import kd.bos.common.enums.EnableEnum;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.tlmgt.business.frm.model.dto.ExecuteProcessParam;
import kd.bos.tlmgt.business.frm.model.dto.ResourceScope;
import kd.bos.tlmgt.business.frm.model.enums.ExecuteStateEnum;
import kd.bos.tlmgt.business.frm.processor.Processor;
import kd.bos.tlmgt.business.frm.selector.dto.WordTreeNode;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

public class ProcessSelector {

    private static final Log LOGGER = LogFactory.getLog(ProcessSelector.class);

    public Processor select(ExecuteProcessParam executeProcessParam) {

        //初始化处理器
        List<DynamicObject> processors = initProcessor();

        // Keyed by score, so two rows with the same degree overwrite each other and the row
        // iterated later wins.
        HashMap<Integer, String> degreeClassMap = new HashMap<>();

        for (DynamicObject obj : processors) {

            //处理范围
            ResourceScope handleScope = new ResourceScope();
            handleScope.setResourceFileType(obj.getString("resourcefiletype"));
            handleScope.setDomainIdentifier(obj.getString("domain"));
            handleScope.setModuleIdentifier(obj.getString("module"));
            handleScope.setResourceIdentifier(obj.getString("resource"));
            DynamicObject wordTypeDynamic = obj.getDynamicObject("wordtype");
            handleScope.setWordType(ObjectUtils.isEmpty(wordTypeDynamic) ? "" : wordTypeDynamic.getString("number"));
            handleScope.setWordDataType(obj.getString("datatype"));

            //获取匹配度
            int degree = computeMatchDegree(handleScope, executeProcessParam);

            String matchClass = obj.getDynamicObject("processor").getString("processor");
            degreeClassMap.put(degree, matchClass);
        }

        // A negative degree means the row was rejected. If every row is rejected, a
        // PROCESSOR_ISNULL KDException is raised. Example: scores -1, 5 and 12 select the class
        // stored under 12.
        Map.Entry<Integer, String> maxDegreeClass = degreeClassMap.entrySet().stream()
            .filter(data -> data.getKey() >= 0)
            .max(Map.Entry.comparingByKey())
            .orElseThrow(() ->
                new KDException(new ErrorCode(ExecuteStateEnum.PROCESSOR_ISNULL.getCode(), "the corresponding processor has not been found")));

        // The configured class must implement Processor for this cast to succeed.
        return (Processor) instanceProcessor(maxDegreeClass.getValue());
    }

    private List<DynamicObject> initProcessor() {

        // Only rows whose enable field equals the EnableEnum.YES code take part in selection.
        QFilter[] qFilters = new QFilter[]{new QFilter("enable", "=", EnableEnum.YES.getCode())};

        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load("tlmgt_frm_config",
            "resourcefiletype,domain,module,resource,wordtype,datatype,processor", qFilters);

        List<DynamicObject> enableProcessors = Arrays.stream(dynamicObjects).collect(Collectors.toList());

        // An empty result is raised as a FAIL error instead of being returned, so select always
        // has at least one row to score.
        if (CollectionUtils.isEmpty(enableProcessors)) {
            throw new KDException(new ErrorCode(ExecuteStateEnum.FAIL.getCode(), ResManager.loadKDString("启用的处理器为空", "ProcessSelector_0", "bos-tlmgt-business")));
        }
        return enableProcessors;
    }

    /**
     * The class must have a no-argument constructor. Any reflection failure is logged and rethrown
     * as a PROCESSOR_ISNULL KDException.
     */
    protected Object instanceProcessor(String className) {
        try {
            Class<?> clazz = Class.forName(className);
            return clazz.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            LOGGER.error("instanceProcessor error", e);
            throw new KDException(new ErrorCode(ExecuteStateEnum.PROCESSOR_ISNULL.getCode(), "instanceProcessor error"));
        }
    }

    /**
     * The weights and, when a word type is configured, the word tree are reloaded for every row
     * scored. A value of "all" or a blank value skips its criterion and adds nothing. Example:
     * domain "fi,gl" matches request domain "GL" and adds the domainIdentifier weight, while
     * module "all" adds 0.
     */
    private static int computeMatchDegree(ResourceScope handleScope, ExecuteProcessParam executeProcessParam) {

        int matchDegree = -1;
        //匹配资源信息
        Map<String, Integer> resMap = queryResourceScopeInfo();

        // File type has no wildcard, so it must always match, ignoring case.
        if (!handleScope.getResourceFileType().equalsIgnoreCase(executeProcessParam.getResourceFileType())) {
            return -1;
        }

        matchDegree = 0;
        //领域
        if (!handleScope.getDomainIdentifier().equalsIgnoreCase("all")) {
            String[] domains = handleScope.getDomainIdentifier().split(",");

            Set<String> sets = Arrays.stream(domains).map(String::toUpperCase).collect(Collectors.toSet());
            if (!sets.contains(executeProcessParam.getDomainIdentifier().toUpperCase(Locale.ROOT))) {
                return -1;
            }
            // tlmgt_frm_match must hold a row for each criterion name used here, because a missing
            // weight cannot be unboxed into the int sum.
            matchDegree += resMap.get("domainIdentifier");
        }

        //模块
        if (!handleScope.getModuleIdentifier().equalsIgnoreCase("all")) {
            String[] modules = handleScope.getModuleIdentifier().split(",");

            Set<String> sets = Arrays.stream(modules).map(String::toUpperCase).collect(Collectors.toSet());
            if (!sets.contains(executeProcessParam.getModuleIdentifier().toUpperCase(Locale.ROOT))) {
                return -1;
            }
            matchDegree += resMap.get("moduleIdentifier");
        }

        //资源
        if (!handleScope.getResourceIdentifier().equalsIgnoreCase("all")) {
            // The configured resource is a regular expression that must match the whole request
            // identifier. For example, "fi_.*" matches "fi_voucher" but not "gl_fi_voucher".
            String regex = handleScope.getResourceIdentifier().trim();
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(executeProcessParam.getResourceIdentifier());
            if (!matcher.matches()) {
                return -1;
            }
            matchDegree += resMap.get("resourceIdentifier");
        }

        //词条
        if (StringUtils.isNotBlank(handleScope.getWordType())) {

            WordTreeNode root = queryWordInfo();

            WordTreeNode handleNode = findNodeByNumber(root, handleScope.getWordType());
            WordTreeNode requestNode = findNodeByNumber(root, executeProcessParam.getWordType());

            // An identical node passes. Otherwise the hierarchy test decides. A number missing
            // from the tree yields null, which that test rejects.
            if (handleNode == null || requestNode == null || handleNode != requestNode) {

                //不等的情况下判断是否为父子节点
                boolean hasParentChildRelation = hasParentChildRelation(handleNode, requestNode);

                if (!hasParentChildRelation) {
                    return -1;
                }
            }
            matchDegree += resMap.get("wordType");
        }
        //词条内容
        if (StringUtils.isNotBlank(handleScope.getWordDataType())) {
            // A configured data type must equal the request's data type, ignoring case.
            if (!handleScope.getWordDataType().equalsIgnoreCase(executeProcessParam.getWordDataType())) {
                return -1;
            }
            matchDegree += resMap.get("wordDataType");
        }
        return matchDegree;
    }

    /**
     * Returns true when node1 is the direct parent of node2, or lies anywhere below node2, found
     * by recursing through node2's subtree; a grandparent does not count. Example: for chain
     * A>B>C, (A,B), (B,A) and (C,A) are true, but (A,C) is false.
     */
    public static boolean hasParentChildRelation(WordTreeNode node1, WordTreeNode node2) {
        if (node1 == null || node2 == null) {
            return false;
        }

        if (isParent(node1, node2)) {
            return true;
        }

        for (WordTreeNode child : node2.getChildren()) {
            if (hasParentChildRelation(node1, child)) {
                return true;
            }
        }

        if (isChild(node1, node2)) {
            return true;
        }

        return false;
    }

    /**
     * Only direct children are checked, and they are compared by reference, so both nodes must
     * come from the same built tree.
     */
    private static boolean isParent(WordTreeNode node1, WordTreeNode node2) {
        for (WordTreeNode child : node1.getChildren()) {
            if (child == node2) {
                return true;
            }
        }
        return false;
    }

    private static boolean isChild(WordTreeNode node1, WordTreeNode node2) {
        return isParent(node2, node1);
    }

    /**
     * Maps each match row's number, the criterion name, to its matchdegree weight; with duplicate
     * numbers the last row read wins.
     */
    public static Map<String, Integer> queryResourceScopeInfo() {
        Map<Object, DynamicObject> resources = BusinessDataServiceHelper.loadFromCache("tlmgt_frm_match", "number,name,matchdegree", null);

        Map<String, Integer> matchDegreeMap = new HashMap<>(16);

        for (DynamicObject res : resources.values()) {
            matchDegreeMap.put(res.getString("number"), res.getInt("matchdegree"));
        }
        return matchDegreeMap;
    }

    public static WordTreeNode queryWordInfo() {
        Map<Object, DynamicObject> resources = BusinessDataServiceHelper.loadFromCache("tlmgt_wordtype", "number,parent", null);

        List<WordTreeNode> treeNodes = new ArrayList<>(16);
        for (DynamicObject res : resources.values()) {
            // A word type with no parent is hung under the virtual root id 1.
            WordTreeNode info =
                new WordTreeNode(Long.parseLong(res.getPkValue().toString()), res.get("parent") == null ? 1 : Long.parseLong(res.getDynamicObject("parent").getPkValue().toString()),
                    res.getString("number"));

            treeNodes.add(info);
        }
        // Its parent id 0 lets buildTree pick this node as the root.
        WordTreeNode virtualRoot = new WordTreeNode(1, 0, "root");
        treeNodes.add(virtualRoot);
        return buildTree(treeNodes);
    }

    /**
     * Indexes nodes by id, then links each one to its parent. A node whose parent id is not in the
     * map becomes the root, so if several are unlinked the last of them is returned.
     */
    private static WordTreeNode buildTree(List<WordTreeNode> nodes) {
        Map<Long, WordTreeNode> idNodeMap = new HashMap<>(16);
        for (WordTreeNode node : nodes) {
            idNodeMap.put(node.getId(), node);
        }
        WordTreeNode root = null;
        for (WordTreeNode node : nodes) {
            WordTreeNode parent = idNodeMap.get(node.getParentId());
            if (parent == null) {
                root = node;
            } else {
                parent.addChild(node);
            }
        }
        return root;
    }

    /**
     * Depth-first preorder search that compares numbers ignoring case and returns the first hit.
     * It returns null when nothing matches, including when number is null.
     */
    public static WordTreeNode findNodeByNumber(WordTreeNode root, String number) {
        if (root == null) {
            return null;
        }
        if (root.getData().equalsIgnoreCase(number)) {
            return root;
        }
        for (WordTreeNode child : root.getChildren()) {
            WordTreeNode foundNode = findNodeByNumber(child, number);
            if (foundNode != null) {
                return foundNode;
            }
        }
        return null;
    }
}
