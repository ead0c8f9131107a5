package com.tencent.b.a.a;

public abstract interface a
{
  public abstract boolean a();
}
