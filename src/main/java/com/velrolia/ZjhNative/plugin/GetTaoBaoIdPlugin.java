/*
 * Pulls the id query parameter out of a product link, and fails with a message for a blank link or
 * one without that parameter.
 */
package com.velrolia.ZjhNative.plugin;

import com.velrolia.demain.SimpleResult;
import com.velrolia.util.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 从淘宝/天猫商品链接中取商品id（链接的 id 参数）
 */
public class GetTaoBaoIdPlugin {
    /**
     * Needs ? or & right before id, so pid= is skipped, and the value ends at the next & or #.
     */
    private static final Pattern ID_PARAM = Pattern.compile("[?&]id=([^&#]+)");

    public SimpleResult<String> getTBId(String url) {
        if (StringUtils.isBlank(url)) {
            return SimpleResult.fail("链接不能为空");
        }
        Matcher matcher = ID_PARAM.matcher(url);
        if (!matcher.find()) {
            return SimpleResult.fail("链接中没有商品id");
        }
        return SimpleResult.success(matcher.group(1));
    }
}
