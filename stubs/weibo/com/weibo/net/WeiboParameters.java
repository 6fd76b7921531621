/*
 * Stand-in for the Weibo SDK's com.weibo.net.WeiboParameters, written for this project:
 * the ordered request parameters of a Weibo API call.
 */
package com.weibo.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps key-value pairs in insertion order; encode() joins them as a UTF-8 percent-encoded query
 * string, skipping pairs with a null value.
 */
public class WeiboParameters {
    private final List<String[]> pairs = new ArrayList<String[]>();

    public void add(String key, String value) {
        pairs.add(new String[] { key, value });
    }

    void addAll(WeiboParameters other) {
        if (other != null) {
            pairs.addAll(other.pairs);
        }
    }

    String encode() {
        StringBuilder query = new StringBuilder();
        try {
            for (String[] pair : pairs) {
                if (pair[1] == null) {
                    continue;
                }
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(pair[0], "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair[1], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return query.toString();
    }
}
