/*
 * Serializable record of one marked image: its unique history key, a type, the source and result
 * image paths, a creation time, a sort position and the list of drawn items. HistoryBeanSqlUtil
 * writes these fields to the history table and reads them back into this class.
 */
package com.alvenor.mlphotomark.Bean.SQL;

import com.youyi.yymarkviewlibrary.Core.Bean.DrawDataBean;

import java.io.Serializable;
import java.util.List;

/** One history record: source image, marked result and the drawing list. */
public class HistoryBean implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Boxed so that it can be null; add never stores it, because the database assigns the row id.
     */
    private Long id;
    /**
     * Unique column in the table, so adding a bean with an existing historyID replaces that row.
     */
    private String historyID;
    private String type;
    private String imgSrcPath;
    private String imgResultPath;
    private String createTime;
    /**
     * First sort key in searchAll, ahead of the row id.
     */
    private int orderItem;
    /**
     * Stored as a serialized blob; it is null when the short constructor was used or when the blob
     * could not be read.
     */
    private List<DrawDataBean> mDataBeanList;

    public HistoryBean(Long id, String historyID, String type, String imgSrcPath, String imgResultPath, String createTime, int orderItem, List<DrawDataBean> mDataBeanList) {
        this.id = id;
        this.historyID = historyID;
        this.type = type;
        this.imgSrcPath = imgSrcPath;
        this.imgResultPath = imgResultPath;
        this.createTime = createTime;
        this.orderItem = orderItem;
        this.mDataBeanList = mDataBeanList;
    }

    public HistoryBean(Long id, String historyID, String type, String imgSrcPath, String imgResultPath, String createTime, int orderItem) {
        // Delegates with a null list, which add then stores as a null blob.
        this(id, historyID, type, imgSrcPath, imgResultPath, createTime, orderItem, null);
    }

    public Long getId() { return id; }
    public String getHistoryID() { return historyID; }
    public String getType() { return type; }
    public String getImgSrcPath() { return imgSrcPath; }
    public String getImgResultPath() { return imgResultPath; }
    public String getCreateTime() { return createTime; }
    public int getOrderItem() { return orderItem; }
    public List<DrawDataBean> getMDataBeanList() { return mDataBeanList; }
}
