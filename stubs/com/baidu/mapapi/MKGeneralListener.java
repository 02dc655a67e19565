/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: the listener of the
 * map engine's general events, given to BMapManager.init. The stand-in engine has none to report.
 */
package com.baidu.mapapi;

public interface MKGeneralListener {
}
