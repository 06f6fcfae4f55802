/*
 * Stand-in for the China Telecom Egame pay SDK's result listener (served by no registry
 * reachable here).
 */
package cn.egame.terminal.paysdk;

import java.util.Map;

public interface EgamePayListener {
	void paySuccess(Map<String, String> params);

	void payFailed(Map<String, String> params, int errorInt);

	void payCancel(Map<String, String> params);
}
