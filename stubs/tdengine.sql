-- Stand-in for TDengine: its tables gps, risk and risk_event, made in the MariaDB database clbs
-- with the columns the jobs query. The taos.* settings point at this MariaDB.
CREATE TABLE IF NOT EXISTS clbs.gps (
    ts TIMESTAMP(3) NOT NULL,
    monitor_id VARCHAR(64) NOT NULL,
    monitor_name VARCHAR(100),
    status BIGINT,
    alarm BIGINT,
    lon DOUBLE,
    lat DOUBLE,
    alt DOUBLE,
    dir DOUBLE,
    speed DOUBLE,
    mileage DOUBLE,
    address VARCHAR(255),
    invalid INT,
    metrics VARCHAR(255),
    metrics_values VARCHAR(255),
    group_name VARCHAR(100),
    org_id VARCHAR(64),
    city VARCHAR(64),
    province VARCHAR(64),
    vehicle_type VARCHAR(64),
    original_lon DOUBLE,
    original_lat DOUBLE,
    location_status INT,
    work_status VARCHAR(16),
    KEY idx_monitor_ts (monitor_id, ts)
);

CREATE TABLE IF NOT EXISTS clbs.risk (
    deal_people_id VARCHAR(64),
    deal_id VARCHAR(64),
    deal_org_name VARCHAR(100),
    type VARCHAR(64),
    warning_time DATETIME NOT NULL,
    result INT
);

-- time in epoch milliseconds
CREATE TABLE IF NOT EXISTS clbs.risk_event (
    monitor_id VARCHAR(64) NOT NULL,
    event_id VARCHAR(16) NOT NULL,
    time BIGINT NOT NULL
);
