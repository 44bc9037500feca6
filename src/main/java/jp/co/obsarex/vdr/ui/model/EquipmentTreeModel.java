/*
 * Builds a tree of equipment for one interface: the interface node holds category nodes, which
 * hold brand nodes, then type-number nodes, and finally the matching contexts. setCategories must
 * run before the path lookups, because it fills root and the cats array they read. getTreePath
 * walks the same category, brand, type and context chain to rebuild the TreePath of one context.
 * When that chain breaks, it falls back to the path of the top node.
 */
package jp.co.obsarex.vdr.ui.model;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreePath;

import jp.co.obsarex.vdr.conf.EquipmentBrand;
import jp.co.obsarex.vdr.conf.EquipmentCategory;
import jp.co.obsarex.vdr.conf.EquipmentContext;
import jp.co.obsarex.vdr.conf.EquipmentInterface;
import jp.co.obsarex.vdr.conf.EquipmentTypeNo;
import jp.co.obsarex.vdr.ui.common.ListTreeModel;

import org.apache.log4j.Logger;

public class EquipmentTreeModel extends ListTreeModel
{
  private static final Logger LOGGER = Logger.getLogger(EquipmentTreeModel.class);

  /**
   * Categories passed to the last setCategories call, kept so that getTreePath can search them in
   * order.
   */
  private EquipmentCategory[] cats;


  public void setCategories(EquipmentInterface eif, EquipmentCategory[] cats)
  {
    // Both arguments are required, and the error is logged before it is thrown.
    if ( null == eif ||
         null == cats )
    {
      NullPointerException e = new NullPointerException("Argument is null.");
      LOGGER.error(e, e);
      throw e;
    }

    List top = createNode(eif);

    for ( int i = 0 ; i < cats.length ; i++ )
    {
      EquipmentCategory cat = cats[i];
      List catList = createNode(cat);

      EquipmentBrand[] brands = cat.getAllBrand();
      for ( int j = 0 ; j < brands.length ; j++ )
      {
        EquipmentBrand brand = brands[j];
        List brandList = createNode(brand);

        EquipmentTypeNo[] types = brand.getAllTypeNo();
        for ( int k = 0 ; k < types.length ; k++ )
        {
          EquipmentTypeNo type = types[k];
          List typeList = createNode(type);

          EquipmentContext[] ctxs = type.getAllContext();
          for ( int l = 0 ; l < ctxs.length ; l++ )
          {
            EquipmentContext ctx = ctxs[l];
            // Only contexts on the requested interface become leaves. Any type, brand or category
            // left without a child is pruned below.
            if ( !eif.equals(ctx.getInterface()) )
            {
              continue;
            }
            typeList.add(ctx);
          }
          if ( 0 < typeList.size() )
          {
            brandList.add(typeList);
          }
        }

        if ( 0 < brandList.size() )
        {
          catList.add(brandList);
        }
      }

      if ( 0 < catList.size() )
      {
        top.add(catList);
      }
    }

    // A fresh root list holding the single top node replaces the previous tree before listeners
    // are told.
    root = new ArrayList();
    root.add(top);

    this.cats = cats;

    fireTreeChanged();
  }

  public TreePath getTreePath(String catId,
                              String brandName,
                              String typeName,
                              String ctxName,
                              EquipmentInterface itf )
  {
    // The path always starts with root and the top node. The remaining levels are appended only if
    // every one of them is found.
    List top = (List)getTop();

    List list = new ArrayList();
    list.add(root);
    list.add(top);

    for ( int i = 0 ; i < cats.length ; i++ )
    {
      EquipmentCategory cat = cats[i];
      if ( !cat.getId().equals(catId) )
      {
        continue;
      }
      List catList = getNode(top, cat);

      EquipmentBrand brand = cat.getBrand(brandName);
      List brandList = getNode(catList, brand);
      if ( null == brandList )
      {
        continue;
      }

      // Each level is looked up by name and then its node is located under the parent. Any miss
      // skips to the next category.
      EquipmentTypeNo type = brand.getTypeNo(typeName);
      if ( null == type )
      {
        continue;
      }
      List typeList = getNode(brandList, type);
      if ( null == typeList )
      {
        continue;
      }

      // The context is looked up by name and by the interface's string form. It must also report
      // the same interface to be accepted.
      EquipmentContext ctx = type.getContext(ctxName, itf.toString());
      if ( null == ctx ||
           !itf.equals(ctx.getInterface()) )
      {
        continue;
      }

      list.add(catList);
      list.add(brandList);
      list.add(typeList);
      list.add(ctx);

      break;
    }

    return new TreePath(list.toArray());
  }

  public TreePath getTopTreePath()
  {
    List top = (List)getTop();
    List list = new ArrayList();
    list.add(root);
    list.add(top);
    return new TreePath(list.toArray());
  }

  /**
   * Null when no tree has been built yet.
   */
  private Object getTop()
  {
    return (root != null) ? root.get(0) : null;
  }
}
