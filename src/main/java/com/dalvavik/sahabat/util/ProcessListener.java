/*
 * A callback for work that reports its start, then receives a results list and returns a list.
 */
package com.dalvavik.sahabat.util;

import java.util.List;

public interface ProcessListener {
	void processStart();
	List processEnd(List results);
}
