/*
 * Builds an in-memory category tree from a flat list of top-level catalog categories and indexes
 * every node by id. The constructor makes a synthetic root node under ROOT_ID and adds each
 * category beneath it. Later calls to the addCategory and addCategories overloads attach children
 * to nodes that are already indexed. Two maps stay in step: categories maps an id to its tree
 * node, and parents maps a child id to its parent id. rootCategories separately holds the
 * top-level entries as list entries with their own loading state.
 */
package com.cynovel.citynet.skd.data.model.catalog;

import com.cynovel.citynet.bms.data.model.CatalogCategory;
import com.cynovel.citynet.bms.data.model.CatalogItem;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.utils.AdultHelper;
import com.cynovel.citynet.skd.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Catalog {

    public static final String ROOT_ID = "ROOT_ID";
    public static final String LOCAL_ID = "LOCAL_ID";
    public static final String PREV_EMPTY_ID = "PREV_EMPTY_ID";
    public static final String CAT_SIMILAR = "CAT_SIM_";
    public static final String CATEGORY_SEARCH = "SEARCH";

    /**
     * Top-level entries in input order. Only categories that are not deleted and pass the excise
     * check land here, so this list can be shorter than the input.
     */
    private ArrayList<RootCategory> rootCategories = null;
    private HashMap<String, ItemTree> categories = null;
    /**
     * Maps a child id to its parent id. Only the tree-attaching addCategory fills it, so ids
     * registered through addCategory(CatalogCategory) have no entry and getParentId returns null
     * for them.
     */
    private HashMap<String, String> parents = null;

    public Catalog(List<CatalogCategory> cats) {
        categories = new HashMap<String, ItemTree>();
        rootCategories = new ArrayList<RootCategory>(cats.size());
        parents = new HashMap<String, String>();

        //create root category item, that covers all categories
        ItemTree rootTree = new ItemTree();
        rootTree.item = new CatalogCategory();
        rootTree.item.id = ROOT_ID;
        rootTree.item.category = new CatalogCategory.Category();
        rootTree.item.category.name =  Tools.getString(R.string.catalog_category_all);
        rootTree.item.category.id = ROOT_ID;
        // Counts every input category, including deleted or excise-rejected ones that never become
        // children of the root.
        rootTree.item.childrenAmount = cats.size();
        rootTree.item.itemsAmount = 0;
        categories.put(ROOT_ID, rootTree);

        for (CatalogCategory cat : cats) {
            Tools.log("CATEGORY: " + cat.category.name);
            if (cat.whenDeleted == 0 && AdultHelper.needToAddByExise(cat.category.excise)) {
                RootCategory rc = new RootCategory();
                rc.category = cat;
                rootCategories.add(rc);
            }
            addCategory(rootTree, cat);
        }
    }

    public ArrayList<RootCategory> getRootCategories() {
        return rootCategories;
    }

    public ItemTree getCategory(String id) {
        return categories.get(id);
    }

    /**
     * Scans only the node's direct children by id. Returns null when the node has no children list
     * yet or nothing matches.
     */
    public ItemTree getChild(ItemTree cat, String id) {
        if (cat.children == null)
            return null;

        for (ItemTree child : cat.children) {
            if (child.item.id.equals(id)) {
                return child;
            }
        }

        return null;
    }

    /**
     * Excise-rejected, deleted or already-present children are skipped, so adding the same id
     * twice under one parent does nothing. The duplicate check covers only this parent, and the
     * categories entry for an id is overwritten if that id is attached under a second parent.
     */
    public void addCategory(ItemTree parent, CatalogCategory child) {
        if (!AdultHelper.needToAddByExise(child.category.excise) || child.whenDeleted > 0 || getChild(parent, child.id) != null)
            return;
        if (parent.children == null)
            parent.children = new ArrayList<>();
        ItemTree tree = new ItemTree();
        tree.item = child;
        parent.children.add(tree);
        categories.put(child.id, tree);
        parents.put(child.id, parent.item.id);
    }

    public String getParentId(String id) {
        return parents.get(id);
    }

    /**
     * Indexes the category by id without linking it into any parent's children, so it is reachable
     * only through getCategory.
     */
    public void addCategory(CatalogCategory cat) {
        if (!AdultHelper.needToAddByExise(cat.category.excise) || cat.whenDeleted > 0)
            return;
        ItemTree tree = new ItemTree();
        tree.item = cat;
        categories.put(cat.id, tree);

    }

    public void addCategory(String parentId, CatalogCategory child) {
        ItemTree parent = getCategory(parentId);
        if (parent == null)
            return;
        addCategory(parent, child);
    }

    public void addCategories(String parentId, List<CatalogCategory> children) {
        ItemTree parent = getCategory(parentId);
        if (parent == null)
            return;

        for (CatalogCategory child : children) {
            if (child.whenDeleted == 0) {
                Tools.log("Add category: " + parent.item.category.name + "child: " + child.category.name + " count: " + child.childrenAmount);
                addCategory(parent, child);
            }
        }
    }

    public static class RootCategory {
        public CatalogCategory category;
        public ArrayList<CatalogItem> items = null;
        public boolean itemsReceived = false;
        public boolean categoriesReceived = false;
        public ArrayList<CatalogCategory> children = null;
        public String itemsLoadCategory = null;
        public Long priceFrom = null;
        public Long priceTo = null;
        public boolean weight = true;
    }

    public static class ItemTree {
        public CatalogCategory item;
        public ArrayList<ItemTree> children = null;
    }
}
