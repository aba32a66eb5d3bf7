package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * The extra payload of a status report. The gateway here sends none, so reports carry null.
 */
public class PayloadData implements Serializable {
}
