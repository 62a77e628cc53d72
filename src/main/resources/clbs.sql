-- Platform tables that the statistics jobs read; their rows are written by the platform.
CREATE TABLE IF NOT EXISTS clbs.zw_m_config (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    vehicle_id VARCHAR(64) NOT NULL,
    access_network INT,
    flag INT NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS clbs.zw_m_scheduled_info (
    id VARCHAR(64) PRIMARY KEY,
    scheduled_name VARCHAR(100)
);

CREATE TABLE IF NOT EXISTS clbs.zw_m_monitor_scheduled_info (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    scheduled_info_id VARCHAR(64) NOT NULL,
    monitor_id VARCHAR(64) NOT NULL,
    flag INT NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS clbs.zw_m_scheduled_item_info (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    scheduled_info_id VARCHAR(64) NOT NULL,
    start_time TIME NOT NULL,
    end_time TIME NOT NULL,
    flag INT NOT NULL DEFAULT 1
);

-- PASS_TIME in epoch milliseconds
CREATE TABLE IF NOT EXISTS clbs.MONITOR_PASS_POINT_DETAIL (
    MONITOR_ID VARCHAR(64) NOT NULL,
    PASS_TIME BIGINT NOT NULL,
    MONITOR_NAME VARCHAR(100),
    PASS_ID VARCHAR(64) NOT NULL,
    PASS_NAME VARCHAR(100),
    GROUP_ID VARCHAR(64),
    GROUP_NAME VARCHAR(100),
    KEY idx_pass_time (PASS_TIME)
);
