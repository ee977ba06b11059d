package com.alvenor.mlphotomark.Bean;

/** EventBus event: the history table changed. */
public class ChangDataBean {
}
