package com.bo.wstk;

/*! \class StreamingMode
 \nosubgrouping
 \brief WSTK streaming mode.
 \details
    This descriptor defined the WSTK streaming mode.
 */
public interface StreamingMode {
	/*! \brief no streaming mode. No extra blobs accompany the invocation message.*/
	public static final int NO_STREAMING = 1;
	
	/*! \brief inbound streaming. The invocation message comes with at least one extra blob. */
	public static final int IN_STREAMING = 2;
	
	/*! \brief outbound streaming. The response message comes with at least one extra blob. */
	public static final int OUT_STREAMING = 4;
	
	/*! \brief inbound and outbound streaming. Combination of IN_STREAMING and OUT_STREAMING. */
	public static final int INOUT_STREAMING = 8;
}
