/*
 * Builds a tree of request results and renders it as nested JSON. Each node holds an optional
 * connect flag, host, code, message and body, plus child nodes. Nodes are made only through
 * Builder, whose put drops empty keys and null values, so every stored entry is non-null.
 * isAnyConnected walks the whole tree, and toJson writes the fields present and recurses into the
 * children.
 */
package com.norrinix.wrapper;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResponseNode {
    private static final String CONNECT_KEY = "connect";
    private static final String HOST_KEY = "host";
    private static final String CODE_KEY = "code";
    private static final String MSG_KEY = "msg";
    private static final String BODY_KEY = "body";
    private static final String CHILDREN_KEY = "children";

    /**
     * The node keeps the builder's own map and list, so further builder calls after build also
     * change the nodes already built.
     */
    private Map<String, Object> values;
    private List<ResponseNode> children;
    private ResponseNode(Builder builder) {
        this.values = builder.params;
        this.children = builder.childNodes;
    }

    private boolean hasConnectValue() {
        return values.get(CONNECT_KEY) != null;
    }

    private boolean isConnected() {
        Object value = values.get(CONNECT_KEY);
        // Expects the Boolean that setConnect stores and unboxes it; an absent flag counts as
        // false.
        return value != null && (boolean) value;
    }

    public boolean isAnyConnected() {
        boolean isConnected = isConnected();
        // The non-short-circuit |= visits every subtree. The result is true if this node or any
        // descendant has connect set to true.
        for (ResponseNode node : this.children) {
            isConnected |= node.isAnyConnected();
        }
        return isConnected;
    }

    public String toJsonString() {
        return toJson(this);
    }

    public String getHost2() {
        return (String) values.get(HOST_KEY);
    }

    public String getCode() {
        return (String) values.get(CODE_KEY);
    }

    public String getMsg() {
        return (String) values.get(MSG_KEY);
    }

    public String getBody() {
        return (String) values.get(BODY_KEY);
    }

    public static String toJson(ResponseNode node) {
        // Returns null if building the JSON throws; the exception is only printed.
        String result = null;
        try {
            JSONObject object = new JSONObject();
            if (node.hasConnectValue()) {
                object.put(CONNECT_KEY, node.isConnected());
            }
            if (node.getHost2() != null) {
                object.put(HOST_KEY, node.getHost2());
            }
            if (node.getCode() != null) {
                object.put(CODE_KEY, node.getCode());
            }
            if (node.getMsg() != null) {
                object.put(MSG_KEY, node.getMsg());
            }
            if (node.getBody() != null) {
                object.put(BODY_KEY, node.getBody());
            }
            if (!node.children.isEmpty()) {
                JSONArray array = new JSONArray();
                for (ResponseNode childNode : node.children) {
                    // Each child is added as its JSON string, not as an object, so "children" is
                    // an array of strings. Example:
                    // {"host":"a","children":["{\"connect\":false}"]}.
                    array.add(toJson(childNode));
                }
                object.put(CHILDREN_KEY, array);
            }
            result = object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public String toString() {
        return toJson(this);
    }

    public static class Builder {
        private Map<String, Object> params;
        private List<ResponseNode> childNodes;

        public Builder() {
            params = new HashMap<>();
            childNodes = new ArrayList<>();
        }

        /**
         * Stores the host part of the given URL. Text with no host gives null, which put then
         * drops.
         */
        public Builder(String url) {
            this();
            setHost(Uri.parse(url).getHost());
        }

        public Builder setConnect(boolean value) {
            put(CONNECT_KEY, value);
            return this;
        }

        public Builder setHost(String host) {
            put(HOST_KEY, host);
            return this;
        }

        public Builder setCode(String code) {
            put(CODE_KEY, code);
            return this;
        }

        public Builder setMsg(String msg) {
            put(MSG_KEY, msg);
            return this;
        }

        public Builder setBody(String body) {
            put(BODY_KEY, body);
            return this;
        }

        /**
         * Does the same as the URL constructor on an existing builder. A later host replaces an
         * earlier one.
         */
        public Builder setHostFromUrl(String url) {
            setHost(Uri.parse(url).getHost());
            return this;
        }

        /**
         * Null children are skipped.
         */
        public Builder addChild(ResponseNode node) {
            if (node != null) {
                childNodes.add(node);
            }
            return this;
        }

        public ResponseNode build() {
            return new ResponseNode(this);
        }

        /**
         * Ignores empty keys and null values, so setting a field to null leaves any earlier value
         * in place.
         */
        public void put(String key, Object value) {
            if (!TextUtils.isEmpty(key) && value != null) {
                params.put(key, value);
            }
        }
    }
}
