package com.zalrito.feature.network.okhttp;

import java.util.Map;

/**
 * Rewrites the form fields of a request before it is sent; a null result leaves them unchanged.
 */
public interface IParamsPostProcessor {
    Map<String, String> process(Map<String, String> params);
}
