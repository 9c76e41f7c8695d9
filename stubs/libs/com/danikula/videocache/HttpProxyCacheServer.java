/*
 * Stands in for HttpProxyCacheServer of AndroidVideoCache (com.danikula.videocache), which no
 * registry here serves. Only named: the app's players override getProxy to give none, so none is made.
 */
package com.danikula.videocache;

public class HttpProxyCacheServer {
}
