/*
 * An mc subclass whose a() calls jj.access$6800 on the jj it captured.
 */
package com.flurry.sdk;

final class jj$13
  extends mc
{
  final jj val$a;
  
  jj$13(jj outer)
  {
    val$a = outer;
  }
  
  @Override
  public final void a()
  {
    jj.access$6800(val$a);
  }
}
