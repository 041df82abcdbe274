package com.pellatec.parse;

/**
 * Kind of a binary command reply handed to GnssOutputListener.OnRtkRespondBack.
 */
public enum RtkCommandType {
  RTK_COMMAND_NULL,
  RTK_COMMAND_SET,
  RTK_COMMAND_GET
}
