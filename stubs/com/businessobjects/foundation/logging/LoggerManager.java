// Stand-in for the maker's logging library (com.businessobjects.foundation.logging),
// which no registry serves: hands each message on to java.util.logging.
package com.businessobjects.foundation.logging;

import java.util.logging.Logger;

public class LoggerManager
{
	public static ILogger getLogger(Class c)
	{
		final Logger logger = Logger.getLogger(c.getName());
		return new ILogger()
		{
			public void info(String message)
			{
				logger.info(message);
			}
		};
	}
}
