// Stand-in for the maker's logging library (com.businessobjects.foundation.logging),
// which no registry serves: only the members WSTK calls.
package com.businessobjects.foundation.logging;

public interface ILogger
{
	public void info(String message);
}
