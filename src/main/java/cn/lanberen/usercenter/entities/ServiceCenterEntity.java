package cn.lanberen.usercenter.entities;

import android.text.Html;

import java.util.List;

/**
 * A help-centre entry parsed by Gson from the cloud replies: a help group in the service centre
 * list (title plus its first documents), or one document's detail (title, content or url, the
 * current user's votes and related documents). Field names are the JSON keys.
 */
public class ServiceCenterEntity {
    private String id;
    private String title;
    /**
     * Web address of the document. An empty one means the document is shown from content.
     */
    private String url;
    /**
     * Document body as HTML.
     */
    private String content;
    /**
     * Whether the current user marked the document useful.
     */
    private boolean voteUser;
    /**
     * Whether the current user marked the document useless.
     */
    private boolean badVoteUser;
    /**
     * The group's documents, or the documents related to this one.
     */
    private List<Document> documentList;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    /**
     * content rendered from HTML for a TextView; null when there is no content.
     */
    public CharSequence getHtmlContent() {
        if (content == null) {
            return null;
        }
        return Html.fromHtml(content);
    }

    public boolean isVoteUser() {
        return voteUser;
    }

    public boolean isBadVoteUser() {
        return badVoteUser;
    }

    public List<Document> getDocumentList() {
        return documentList;
    }

    /**
     * Title of the document at index, or null when the list has no such entry. For example a
     * group with two documents gives null for index 2.
     */
    public String getDocumentTitle(int index) {
        if (documentList == null || index < 0 || index >= documentList.size()) {
            return null;
        }
        Document document = documentList.get(index);
        return document == null ? null : document.getTitle();
    }

    /**
     * One help document in a list: its id (used to open the detail) and its title.
     */
    public static class Document {
        private String id;
        private String title;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
