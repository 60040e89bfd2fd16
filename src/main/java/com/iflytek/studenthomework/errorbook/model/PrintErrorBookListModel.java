/*
 * Holds one page of print records, nested as data.data, plus a hand-built row type so that a
 * record with several files shows as several rows. getFileNameUrl derives each file's address from
 * the record's one path and the row's position, and getFileName takes the last segment of that
 * address as the local name.
 */
package com.iflytek.studenthomework.errorbook.model;

import com.iflytek.commonlibrary.common.BaseModel;

import java.util.List;

/**
 * 打印记录列表（分页）
 */
public class PrintErrorBookListModel extends BaseModel {

    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            private String id;
            private String title;
            /**
             * pdf or doc
             */
            private String fileType;
            private String filePath;
            /**
             * 0: being made, -1: failed, 1: made
             */
            private int createStatus;
            /**
             * How many files the record holds; a record with several can be split into several
             * SingleDataBean rows.
             */
            private int fileCount;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getFileType() {
                return fileType;
            }

            public String getFilePath() {
                return filePath;
            }

            public int getCreateStatus() {
                return createStatus;
            }

            public int getFileCount() {
                return fileCount;
            }
        }

        /**
         * One row of the list: one file of a print record (a record may hold several files).
         */
        public static class SingleDataBean {
            private String id;
            private String title;
            private String fileType;
            private String filePath;
            private int createStatus;
            /**
             * Placed as is into the _n suffix of the address, so whatever numbering the caller
             * uses shows in the file name.
             */
            private int fileNameIndex;
            /**
             * When false, fileNameIndex is ignored and the record's path is the address.
             */
            private boolean multi;

            public SingleDataBean(String id, String title, String fileType, String filePath, int createStatus,
                                  int fileNameIndex, boolean multi) {
                this.id = id;
                this.title = title;
                this.fileType = fileType;
                this.filePath = filePath;
                this.createStatus = createStatus;
                this.fileNameIndex = fileNameIndex;
                this.multi = multi;
            }

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getFileType() {
                return fileType;
            }

            public String getFilePath() {
                return filePath;
            }

            public int getCreateStatus() {
                return createStatus;
            }

            public int getFileNameIndex() {
                return fileNameIndex;
            }

            public boolean isMulti() {
                return multi;
            }

            /**
             * The file's address: the record's path, or for file n of several, the path with "_n"
             * before its extension.
             */
            public String getFileNameUrl() {
                // Single-file rows and rows without a path get filePath back unchanged, null
                // included.
                if (!multi || filePath == null) {
                    return filePath;
                }
                // Example: /print/book.pdf with index 2 has its dot at index 11, after the last
                // slash at index 6, so the result is /print/book_2.pdf.
                int dot = filePath.lastIndexOf('.');
                // A dot at or before the last slash belongs to a folder, and a path with no dot
                // and no slash gives -1 for both, so the suffix goes last: /a.b/book with index 3
                // gives /a.b/book_3.
                if (dot <= filePath.lastIndexOf('/')) {
                    return filePath + "_" + fileNameIndex;
                }
                return filePath.substring(0, dot) + "_" + fileNameIndex + filePath.substring(dot);
            }

            /**
             * Local file name: the last segment of the file's address.
             */
            public String getFileName() {
                String url = getFileNameUrl();
                if (url == null) {
                    return "";
                }
                // A query part is cut first so it cannot end up in the name: /x/b.pdf?t=1 gives
                // b.pdf.
                int query = url.indexOf('?');
                if (query >= 0) {
                    url = url.substring(0, query);
                }
                // With no slash left, lastIndexOf gives -1 and the whole address is the name.
                return url.substring(url.lastIndexOf('/') + 1);
            }
        }
    }
}
