/*
 * Extends xUtils RequestParams only to add a constructor taking the URI.
 */
package com.ralvivo.app.http;

import org.xutils.http.RequestParams;

public class HttpRequesParams extends RequestParams {

    public HttpRequesParams(String uri){
        super(uri);
    }

}
