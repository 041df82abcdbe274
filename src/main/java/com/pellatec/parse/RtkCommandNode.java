package com.pellatec.parse;

/**
 * A command node of the receiver's binary command protocol, handed to
 * GnssOutputListener.OnRtkRespondBack. The text protocol used here carries no nodes.
 */
public class RtkCommandNode {
  public RtkCommandNode() {
  }
}
