// Stand-in for the company's server: one path's work, from the request's merged parameters to the reply.
package com.bm.guirui.server;

import java.util.Map;

@FunctionalInterface
public interface Handler {

	Reply handle(Map<String, String> params);
}
