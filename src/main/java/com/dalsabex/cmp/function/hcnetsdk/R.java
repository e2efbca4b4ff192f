package com.dalsabex.cmp.function.hcnetsdk;

public final class R
{
}
